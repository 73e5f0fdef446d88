/*
 * Converts LearnerExclusionWindows to and from the protobuf message ProtoLearnerExclusionWindows.
 * The start and end time arrays are written as two repeated fields in their stored order. A null
 * windows object becomes an empty byte array, and empty or null bytes come back as null, so absent
 * windows survive a round trip.
 */
package com.draritra.clotho.itom.analytics.common;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class LearnerExclusionWindowsSerializer
{
  public static byte[] serialize(LearnerExclusionWindows windows)
  {
    if (windows == null) {
      return new byte[0];
    }

    ProtoLearnerExclusionWindowsSchema.ProtoLearnerExclusionWindows msg = buildProto(windows);
    return msg.toByteArray();
  }

  public static LearnerExclusionWindows deserialize(byte[] serialized)
    throws IOException
  {
    if (serialized == null || serialized.length == 0) {
      return null;
    }

    // parseFrom raises an IOException on malformed input, and it propagates to the caller.
    ProtoLearnerExclusionWindowsSchema.ProtoLearnerExclusionWindows proto = ProtoLearnerExclusionWindowsSchema.ProtoLearnerExclusionWindows.parseFrom(serialized);
    return rehydrateProto(proto);
  }

  private static ProtoLearnerExclusionWindowsSchema.ProtoLearnerExclusionWindows buildProto(LearnerExclusionWindows windows)
  {
    long[] windowStartTimes = windows.getWindowStartTimes();
    long[] windowEndTimes = windows.getWindowEndTimes();
    ProtoLearnerExclusionWindowsSchema.ProtoLearnerExclusionWindows.Builder builder = ProtoLearnerExclusionWindowsSchema.ProtoLearnerExclusionWindows.newBuilder();

    Arrays.stream(windowStartTimes).forEach(t -> builder.addWindowStartTime(t));
    Arrays.stream(windowEndTimes).forEach(t -> builder.addWindowEndTime(t));

    return builder.build();
  }

  private static LearnerExclusionWindows rehydrateProto(ProtoLearnerExclusionWindowsSchema.ProtoLearnerExclusionWindows proto)
  {
    List<Long> windowsStartTimes = proto.getWindowStartTimeList();
    List<Long> windowsEndTimes = proto.getWindowEndTimeList();

    // The constructor throws IllegalArgumentException when the parsed start list is empty, as
    // happens for a message that holds no start times.
    return new LearnerExclusionWindows(
      windowsStartTimes.stream().mapToLong(l -> l).toArray(),
      windowsEndTimes.stream().mapToLong(l -> l).toArray());
  }
}
