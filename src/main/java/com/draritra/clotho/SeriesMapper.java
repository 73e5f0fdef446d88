package com.draritra.clotho;

/**
 * Used to map series names between the client and server.
 */
public interface SeriesMapper {

    /**
     * Returns every reference unchanged in both directions, so map and unmap are trivially
     * inverse.
     */
    SeriesMapper IDENTITY = new SeriesMapper() {

        @Override
        public SeriesReference map(SeriesReference ref) {
            return ref;
        }

        @Override
        public SeriesReference unmap(SeriesReference ref) {
            return ref;
        }
    };

    SeriesReference map(SeriesReference ref);

    SeriesReference unmap(SeriesReference ref);
}
