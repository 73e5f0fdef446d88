/*
 * Sends series references as one JSON string containing Base64 of deflate-compressed binary, made
 * of a count followed by each mapped series id. Writing maps each reference through the mapper,
 * and reading unmaps each id, so both ends need matching mappers.
 */
package com.draritra.clotho.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draritra.clotho.ProtocolException;
import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.SeriesReference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class SeriesSerializer {
    protected final SeriesMapper fSeriesMapper;

    public SeriesSerializer(SeriesMapper seriesMapper) {
        fSeriesMapper = seriesMapper;
    }

    /**
     * Plain Gson with no adapters, used only to quote the encoded string on write and unquote it
     * on read.
     */
    private Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        return builder.create();
    }

    public void serialize(OutputStream out, Collection<? extends SeriesReference> series) throws IOException {
        // The platform default charset is used, and the writer is flushed but not closed, so out
        // stays open.
        Writer writer = new OutputStreamWriter(out);
        writer.write(getGson().toJson(compressSeriesId(series)));
        writer.flush();
    }

    public Collection<SeriesReference> deserialize(InputStream in) {
        Reader reader = new InputStreamReader(in);
        // Input must be a single JSON string literal.
        String encodeSeries = getGson().fromJson(reader, String.class);
        return decompressSeriesId(encodeSeries);
    }

    public String compressSeriesId(Collection<? extends SeriesReference> series) {
        try {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            DeflaterOutputStream compressor = new DeflaterOutputStream(byteOutputStream);
            DataOutputStream outputStream = new DataOutputStream(compressor);
            // The count comes first so the reader knows how many ids follow.
            outputStream.writeInt(series.size());
            for (SeriesReference s : series){
                outputStream.writeUTF(fSeriesMapper.map(s).getSeriesId());
            }
            outputStream.flush();
            // Closing the compressor finishes the deflate stream; without it the buffer would lack
            // the final compressed block.
            compressor.close();
            return Base64.getEncoder().encodeToString(byteOutputStream.toByteArray());
        } catch (IOException e) {
            throw new ProtocolException("Could not compress series", e);
        }
    }

    public List<SeriesReference> decompressSeriesId(String encodeSeries) {
        try {
            // Reverses compressSeriesId, so invalid Base64 throws IllegalArgumentException rather
            // than ProtocolException.
            byte[] byteSeries = Base64.getDecoder().decode(encodeSeries);
            ByteArrayInputStream byteInputStream = new java.io.ByteArrayInputStream(byteSeries);
            InflaterInputStream decompressor = new InflaterInputStream(byteInputStream);
            DataInputStream inputStream = new DataInputStream(decompressor);
            // For example, a count of 2 leads to two readUTF calls, each id unmapped into a
            // reference.
            int s = inputStream.readInt();
            List<SeriesReference> series = new ArrayList<>();
            for (int i = 0; i < s; i++) {
                series.add(fSeriesMapper.unmap(new SeriesReference(inputStream.readUTF())));
            }
            return series;
        } catch (IOException e) {
            // Corrupt compressed data or a short stream surfaces here as an IOException wrapped in
            // ProtocolException.
            throw new ProtocolException("Could not decompress series", e);
        }
    }
}
