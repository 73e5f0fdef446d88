/*
 * Periodically turns measures from a MeasureProcessor into data points and writes them through the
 * Client. Each timer run maps every gauge to a SingletonData in a series whose dimension name is
 * the prefix plus the gauge's dimension suffix. Dimensions are looked up on the client once, or
 * built with fixed schedules, and cached in fDimensions. run is synchronized, which serialises
 * access to that cache.
 */
package com.draritra.clotho.stats;

import com.draritra.clotho.Client;
import com.draritra.clotho.Dimension;
import com.draritra.clotho.Series;
import com.draritra.clotho.Type;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.SingletonData;
import com.draritra.clotho.function.Aggregators;
import com.draritra.commons.stats.CodeWatch;
import com.draritra.commons.stats.Gauge;
import com.draritra.commons.stats.MeasureProcessor;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * A task which publishes the stats for a set of dimensions sharing a common prefix
 */
public class StatsPublisherTask extends TimerTask {


    /**
     * Fraction of one period a run may start late before it is skipped.
     */
    private static final double MAX_TARDINESS = 0.95;

    private final Logger fLogger = Logger.getLogger(getClass().getName());
    private final CodeWatch fRunWatch = CodeWatch.get(this, "run");
    private final Client fClient;
    private final Type fType;
    private final String fDimensionPrefix;
    /**
     * Dimensions keyed by full name, filled lazily in getSeries under run's lock.
     */
    private final Map<String,Dimension> fDimensions = new HashMap<>();
    private final MeasureProcessor fProcessor;

    public StatsPublisherTask(Client client, Type type, String dimensionPrefix, MeasureProcessor processor) {
        assert client!=null && type!=null;

        fClient = client;
        fType = type;
        fDimensionPrefix = dimensionPrefix;
        fProcessor = processor;
    }
    @Override
    public synchronized void run() {

        // Lateness in periods, with getPeriod read as seconds: with a 60 s period, starting 58 s
        // after schedule gives 58000/60000 ≈ 0.97, so the run is skipped.
        final double tardiness = (System.currentTimeMillis() - scheduledExecutionTime()) / (1000.0*fType.getPeriod());
        if ( tardiness > MAX_TARDINESS ) {
            fLogger.warning("late - skipping");
            return;
        }

        try(CodeWatch.Watch w = fRunWatch.watch()) {
            final Instant now = Instant.now();
            final Collection<Gauge> gauges = fProcessor.process(now);
            // Data points are stamped with the discretized scheduled time, not the actual start,
            // so a slightly late run still lands on its slot.
            final Instant discreteNow = fType.discretize(Instant.ofEpochMilli(scheduledExecutionTime()));
            // Publish errors, and those of the dimension lookups, are logged and swallowed. An
            // exception escaping run() would kill the java.util.Timer thread and stop every task on it.
            try {
                final Collection<Data> data = gauges.stream().map((g) -> getData(discreteNow, g)).collect(Collectors.toSet());
                fClient.put(data);
                fLogger.fine(String.format("%d series published",data.size()));
            } catch (Exception e) {
                fLogger.log(Level.WARNING, "stats publish failure", e);
            }
        }
    }

    private Data getData(Instant now, Gauge gauge) {
        Series series = getSeries(gauge.getSubject(), gauge.getDimension());
        return new SingletonData(series, now, gauge.getValue().floatValue());
    }

    private Series getSeries(String subject, String dimensionSuffix) {
        final String dimensionName = fDimensionPrefix + dimensionSuffix;
        Dimension dimension = fDimensions.get(dimensionName);
        // On a cache miss, the client's dimensions are scanned for an exact name match.
        if (dimension == null) {
            Optional<Dimension> dimensionOptional =
                    fClient.getDimensions().stream().filter((d) -> d.getName().equals(dimensionName) ).findAny();
            if (dimensionOptional.isPresent())
                fDimensions.put(dimensionName, dimensionOptional.get());
        }
        // Whether found on the client or newly built, the dimension ends up cached, so the client
        // list is scanned at most once per name.
        dimension = fDimensions.computeIfAbsent(dimensionName, this::newDimension);
        return new Series(subject, dimension);
    }

    private Dimension newDimension(String name) {
        // New dimensions take fType's species, average aggregation and three schedules pairing 3,
        // 10 and 30 days with 1 minute, 10 minutes and 1 hour.
        return new Dimension(name, fType.getSpecies(), Aggregators.AVG,
                new Dimension.Schedule(Duration.ofDays(3), Duration.ofMinutes(1)),
                new Dimension.Schedule(Duration.ofDays(10), Duration.ofMinutes(10)),
                new Dimension.Schedule(Duration.ofDays(30), Duration.ofHours(1))
        );
    }
}
