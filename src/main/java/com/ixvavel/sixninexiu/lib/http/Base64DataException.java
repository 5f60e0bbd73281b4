/*
 * Checked IOException subtype that carries only a caller-supplied detail message.
 */
package com.ixvavel.sixninexiu.lib.http;

import java.io.IOException;

public class Base64DataException extends IOException {

  public Base64DataException(String detailMessage) {
    super(detailMessage);
  }

}
