package com.zenrevo.spider.apis.engine_api;

import java.util.Objects;

public class DrivetuneMessageFactory {

  /**
   * The group and param strings hold decimal integers or are empty (read as 0). The & 0xff reads the byte as unsigned, so (byte)0xD0 becomes 208 rather
   * than -48.
   */
  public static DrivetuneMessage createMessage(final byte messageId, final String group, final String param, final String jsonPayload) {
    Objects.requireNonNull(group, "group can't be null!");
    Objects.requireNonNull(param, "parameter can't be null!");
    return createMessage(messageId & 0xff, group.isEmpty() ? 0 : Integer.parseInt(group), param.isEmpty() ? 0 : Integer.parseInt(param), jsonPayload);
  }

  public static DrivetuneMessage createMessage(final int messageId, final int group, final int param, final String jsonPayload) {
    // Masks again so int callers also get 0..255; for example, 464 becomes 208.
    return new DrivetuneMessage(messageId & 0xff, group, param, jsonPayload);
  }
}
