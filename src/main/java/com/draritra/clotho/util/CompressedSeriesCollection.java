/*
 * Stores series subjects as a deflate-compressed stream of UTF strings and presents them as a
 * collection of references, one for each pairing of subject and dimension name. Writes go through
 * a compressor opened on demand, and iterator and close finish that stream so the bytes can be
 * inflated and read back. Adding after a close inflates the finished data and recompresses it into
 * a new stream before appending. Iteration walks the inflated subjects and pairs each with every
 * dimension name in list order.
 */
package com.draritra.clotho.util;

import com.draritra.clotho.SeriesReference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressedSeriesCollection<T extends SeriesReference> extends AbstractCollection<T> implements Closeable {
    private final List<String> fDimensionNames;
    private final ByteArrayOutputStream fSubjects;
    private DeflaterOutputStream fCompressor;
    private DataOutputStream fSubjectStream;
    /**
     * Counts references, not subjects: 3 subjects with 2 dimension names give 6.
     */
    private int fSize;

    private class SeriesIterator implements Iterator<T> {
        private DataInputStream fSubjectStream;
        private String fNextSubject;
        /**
         * Index into fDimensionNames of the next reference to yield for fNextSubject.
         */
        private int fNextDimension;

        SeriesIterator(DataInputStream subjectStream) {
            fSubjectStream = subjectStream;
        }

        @Override
        public boolean hasNext() {
            // With dimensions [a, b], subject s yields (s, a) and then (s, b) before the next
            // readUTF is attempted.
            if (fNextSubject != null && fNextDimension < fDimensionNames.size()) {
                return true;
            }
            // Null once the stream has been exhausted and closed, so later calls keep returning
            // false.
            if (fSubjectStream == null) {
                return false;
            }
            try {
                fNextSubject = fSubjectStream.readUTF();
                fNextDimension = 0;
                return true;
            }
            catch (EOFException expected) {
                close();
                return false;
            }
            catch (IOException ex) {
                close();
                throw new UncheckedIOException(ex);
            }
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            else {
                return newSeriesReference(fNextSubject, fDimensionNames.get(fNextDimension++));
            }
        }

        private void close() {
            try {
                if (fSubjectStream != null) {
                    fSubjectStream.close();
                    fSubjectStream = null;
                }
            }
            catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    public CompressedSeriesCollection(Collection<String> dimensionNames) {
        fDimensionNames = new ArrayList<>(dimensionNames);
        fSubjects = new ByteArrayOutputStream();
    }

    public CompressedSeriesCollection(String dimensionName) {
        this(Collections.singleton(dimensionName));
    }

    @Override
    public Iterator<T> iterator() {
        // finish the compressed stream so all written subjects can be read back
        close();
        // The iterator reads a copy of the bytes taken now, so subjects added later are not seen
        // by it.
        return new SeriesIterator(getSubjectStream());
    }

    private DataInputStream getSubjectStream() {
        ByteArrayInputStream subjects = new ByteArrayInputStream(fSubjects.toByteArray());
        InflaterInputStream inflate = new InflaterInputStream(subjects);
        return new DataInputStream(inflate);
    }

    @Override
    public boolean add(SeriesReference series) {
        // Only a collection with a single dimension accepts references, and only those whose
        // dimension matches it; all other cases throw.
        if (fDimensionNames.size() == 1 && series.getDimensionName().equals(fDimensionNames.iterator().next())) {
            return addSubject(series.getSubject());
        }
        else {
            throw new UnsupportedOperationException();
        }
    }

    public boolean addSubject(String subject) {
        try {
            // With no compressor open (first add, or after close or iterator), earlier subjects
            // are inflated and written into a fresh deflate stream, so appending keeps them.
            if (fCompressor == null) {
                byte[] previous = inflateSubjects();
                // Reset must follow inflateSubjects, which reads the current buffer.
                fSubjects.reset();
                fCompressor = new DeflaterOutputStream(fSubjects);
                fCompressor.write(previous);
            }
            if (fSubjectStream == null) {
                fSubjectStream = new DataOutputStream(fCompressor);
            }
            // Length-prefixed UTF records are what readUTF in the iterator expects.
            fSubjectStream.writeUTF(subject);
            // Duplicates are not detected; each call adds one reference per dimension and returns
            // true.
            fSize += fDimensionNames.size();
            return true;
        }
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void addSubjects(Collection<String> subjects) {
        subjects.forEach(this::addSubject);
    }

    private byte[] inflateSubjects() throws IOException {
        // An empty buffer holds no deflate data to read, so it maps straight to no bytes.
        if (fSubjects.size() == 0) {
            return new byte[0];
        }
        try (DataInputStream in = getSubjectStream()) {
            // Returns the raw length-prefixed records, which addSubject writes back unchanged.
            return in.readAllBytes();
        }
    }

    @Override
    public int size() {
        return fSize;
    }

    /**
     * While a compressor is open the deflate stream is unfinished; call close first for complete
     * data.
     */
    public byte[] getSubjectsByteArray() {
        return fSubjects.toByteArray();
    }

    @SuppressWarnings("unchecked")
    protected T newSeriesReference(String subject, String dimension) {
        return (T) new SeriesReference(subject, dimension);
    }

    @Override
    public void close()
    {
        try {
            // Closing the data stream also closes and finishes the wrapped deflater, and nulling
            // both fields makes the next addSubject start a new stream.
            if (fSubjectStream != null) {
                fSubjectStream.close();
                fSubjectStream = null;
            }
            if (fCompressor != null) {
                fCompressor.close();
                fCompressor = null;
            }
        }
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
