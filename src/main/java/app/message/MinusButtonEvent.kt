/*
 * Field-less marker type, so receivers tell it apart by class.
 */
package app.message

class MinusButtonEvent
