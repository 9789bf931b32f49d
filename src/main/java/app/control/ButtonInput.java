/*
 * Five plain constants, MAIN, PLUS, MINUS and two status inputs, carrying no data.
 */
package app.control;

public enum ButtonInput {
  MAIN(),

  PLUS(),

  MINUS(),

  DEVICE_STATUS(),

  CONNECTIVITY_STATUS(),
  ;
}
