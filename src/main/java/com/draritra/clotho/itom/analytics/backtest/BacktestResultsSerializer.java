/*
 * Converts BacktestResults to and from the protobuf message ProtoBacktestResults. serialize copies
 * the upper and lower bound arrays, the start and end times, each anomaly as a time/score pair,
 * and the model names into a builder. deserialize parses the bytes and rebuilds MetricBounds, a
 * sorted anomaly map and a model list. Null results become an empty array, and empty or null bytes
 * come back as null, so the two ends mirror each other on absent results. The change list is never
 * written, so a round trip drops it.
 */
package com.draritra.clotho.itom.analytics.backtest;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.MetricBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BacktestResultsSerializer {

    public static byte[] serialize(BacktestResults src) {
        if (src == null) {
            return new byte[0];
        }

        return buildProto(src).toByteArray();
    }

    public static BacktestResults deserialize(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }

        // parseFrom throws InvalidProtocolBufferException, which is an IOException, on malformed
        // bytes; callers must handle it.
        return rehydrateProto(ProtoBacktestResultsSchema.ProtoBacktestResults.parseFrom(data));
    }

    private static ProtoBacktestResultsSchema.ProtoBacktestResults buildProto(BacktestResults src) {
        ProtoBacktestResultsSchema.ProtoBacktestResults.Builder msgBuilder = ProtoBacktestResultsSchema.ProtoBacktestResults.newBuilder();
        MetricBounds bounds = src.getBounds();
        
        for (float upperBound : bounds.getUpperBounds()) {
            msgBuilder.addUpperBound(upperBound);
        }
        
        for (float lowerBound : bounds.getLowerBounds()) {
            msgBuilder.addLowerBound(lowerBound);
        }
        
        msgBuilder.setStartTime(bounds.getStartTime());
        msgBuilder.setEndTime(bounds.getEndTime());
        // Iterating the TreeMap writes the anomalies in ascending time order.
        src.getAnomalies().entrySet().stream().forEach(anomaly -> msgBuilder.addAnomaly(BacktestResultsSerializer.getProtoAnomalyScoreEntry(anomaly)));
        src.getModelsUsed().stream().forEach(model -> msgBuilder.addModelUsed(model));
        return msgBuilder.build();
    }

    private static BacktestResults rehydrateProto(ProtoBacktestResultsSchema.ProtoBacktestResults proto) {

        // Each bound array is sized from its own repeated-field count; for example, 3 upper
        // entries give a length-3 array whatever the lower count is.
        float[] upperBounds = new float[proto.getUpperBoundCount()];

        for (int i = 0; i < upperBounds.length; i++) {
            upperBounds[i] = proto.getUpperBound(i);
        }

        float[] lowerBounds = new float[proto.getLowerBoundCount()];

        for (int i = 0; i < lowerBounds.length; i++) {
            lowerBounds[i] = proto.getLowerBound(i);
        }
        
        long startTime = proto.getStartTime();
        long endTime = proto.getEndTime();

        MetricBounds bounds = new MetricBounds(upperBounds, lowerBounds, startTime, endTime);
        TreeMap<Long, Float> anomalies = BacktestResultsSerializer.buildAnomalyScoreMap(proto.getAnomalyList());
        List<String> modelsUsed = new ArrayList<String>();
        proto.getModelUsedList().forEach(model -> modelsUsed.add(model));

        // The three-argument constructor leaves the change list null.
        return new BacktestResults(bounds, anomalies, modelsUsed);
    }
    
    private static ProtoBacktestResultsSchema.ProtoBacktestResults.ProtoAnomalyScoreEntry getProtoAnomalyScoreEntry(Map.Entry<Long, Float> anomalyEntry) {
        return ProtoBacktestResultsSchema.ProtoBacktestResults.ProtoAnomalyScoreEntry.newBuilder()
            .setTime(anomalyEntry.getKey().longValue())
            .setScore(anomalyEntry.getValue().floatValue())
            .build();
    }

    private static TreeMap<Long, Float> buildAnomalyScoreMap(List<ProtoBacktestResultsSchema.ProtoBacktestResults.ProtoAnomalyScoreEntry> protoEntries) {
        final TreeMap<Long, Float> anomalyScores = new TreeMap<>();
        // put overwrites, so if two entries share a time, the later score in the list wins.
        protoEntries.forEach(protoEntry -> {
            Float f = anomalyScores.put(protoEntry.getTime(), protoEntry.getScore());
        });

        return anomalyScores;
    }
}
