/*
 * Names a model's kind; serializers dispatch on it and wrappers use it as a label.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

public interface INamedModel {

    public String getModelClass();

}
