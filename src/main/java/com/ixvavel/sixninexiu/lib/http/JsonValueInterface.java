/*
 * Single-method contract through which implementers hand over their value as bytes.
 */
package com.ixvavel.sixninexiu.lib.http;

public interface JsonValueInterface {

  byte[] getEscapedJsonValue();
}
