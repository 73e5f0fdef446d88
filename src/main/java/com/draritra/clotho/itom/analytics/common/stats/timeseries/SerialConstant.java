package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import java.io.Serializable;

import org.apache.commons.math3.analysis.function.Constant;

public class SerialConstant extends Constant implements Serializable {
	
	private static final long serialVersionUID = 2L;

	public SerialConstant(double c) {
		super(c);
	}
	
	public SerialConstant(Constant c) {
		// A Constant returns the same value for every argument, so evaluating it at 0.0 recovers
		// that value.
		super(c.value(0.0));
	}
	
	double getSerialConstant() {
		return super.value(0.0);
	}
	
    /**
     * Returns the equivalent of this "live" constant instance wrapped in a Serialization Proxy
     * @return an instance of the Serialization Proxy pattern class
     */
    private Object writeReplace() {
        // Serialization writes the proxy, which holds only the double value, in place of this
        // object.
        return new SerializationProxy(this);
    }

	
    /**
     * Serialization Proxy Pattern class for safe serialization and deserialization of SerialConstant functions
     */
    private static class SerializationProxy implements Serializable {
    	
    	private double fConstantValue;
    	
        /**
         * No-argument constructor for the proxy; its value comes from the serialized field.
         */
        public SerializationProxy() {
        }

        public SerializationProxy(Constant c) {
        	fConstantValue = c.value(0.0);
        }

        Object readResolve() {
            // Deserialization rebuilds a SerialConstant from the stored value.
            return new SerialConstant(fConstantValue);
        }
    }

}
