package com.TelriLia.Adapter;

/**
 * Declares no fields or methods; the semicolon after the class body is legal and has no effect.
 */
public class Adapter_tool {
};
