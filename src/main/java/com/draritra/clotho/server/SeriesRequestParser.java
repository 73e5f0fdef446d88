package com.draritra.clotho.server;

import com.draritra.clotho.SeriesReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class SeriesRequestParser {
    private static final String DIMENSION_SEPARATOR_STRING = ":";
    private static final String URL_SEPARATOR = ",";

    /** parse the request path to produce a collection of series/dimension references
     *
     * ex. /series_name1:dimension1,series_name2:dimension2
     * creates an array of series references from a url request where series and dimension are bound together with a ':'
     * and the series bindings are all separated by ','
     *
     * a doubled ',' joins its neighbouring parts into a single element containing a ','
     */
    public Collection<SeriesReference> getSeries(HttpServletRequest req) {
        // Path info must be present; its leading '/' is dropped.
        return getSeries(req, req.getPathInfo().substring(1));
    }

    public Collection<SeriesReference> getSeries(HttpServletRequest req, String path) {
        // servlet parameters are allowed to act as request defaults
        String defaultSubject = req.getParameter("subject");
        String defaultDimension = req.getParameter("dimension");

        // get the series references from the multi-series reference
        // an empty part between two ',' merges the parts around it; remaining blank entities are ignored
        String[] elements = path.split(URL_SEPARATOR);

        List<String> elementList = new ArrayList<String>(Arrays.asList(elements));
        // The bound keeps ii+2 in range. For example, "a,,b" splits to [a, "", b] and becomes
        // "a,b"; "a,,,,b" becomes "a,,b".
        for(int ii=0; ii < elementList.size() - 2; ++ii) {
            if (elementList.get(ii+1).isEmpty()) {
                elementList.set(ii, elementList.get(ii) + URL_SEPARATOR + elementList.get(ii + 2));
                elementList.remove(ii+1);
                elementList.remove(ii+1);
                // Re-examines the merged element so that runs of doubled commas keep merging.
                --ii;
            }
        }

        Collection<SeriesReference> seriesReferences = new ArrayList<>(elementList.size());
        for(String element : elementList) {
            // Skips blanks left by a single leading or repeated ','.
            if(element != null && !element.isEmpty()) {
                seriesReferences.add(getSeriesReference(element, defaultSubject, defaultDimension));
            }
        }
        return seriesReferences;
    }

    /**
     * ":dim" takes the default subject and "subj:" takes the default dimension. Without a ':', the
     * element is the dimension when a subject parameter is given, otherwise the subject.
     */
    private SeriesReference getSeriesReference(String incompleteSeriesId, String defaultSubject, String defaultDimension) {
        if (incompleteSeriesId.startsWith(DIMENSION_SEPARATOR_STRING))
            return new SeriesReference(defaultSubject + incompleteSeriesId);
        else if (incompleteSeriesId.endsWith(DIMENSION_SEPARATOR_STRING))
            return new SeriesReference(incompleteSeriesId + defaultDimension);
        else if (incompleteSeriesId.contains(DIMENSION_SEPARATOR_STRING))
            return new SeriesReference(incompleteSeriesId);
        else if (defaultSubject != null && !defaultSubject.isEmpty())
            return new SeriesReference(defaultSubject, incompleteSeriesId);
        else
            return new SeriesReference(incompleteSeriesId, defaultDimension);
    }
}
