/*
 * Three constants, Type_1 to Type_3, whose ordinal() values follow this declaration order.
 */
package app.product;

public enum ProductType {
  Type_1(),

  Type_2(),

  Type_3(),
  ;
}
