/*
 * Declares an empty class with no fields, methods or state.
 */
package com.TelriLia.Adapter;

public class Adapter_tool {
}
