/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package com.weltaren.bipai.ui.User.Class.imageload;

public class PickImageActivity {}
