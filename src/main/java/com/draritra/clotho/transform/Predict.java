/*
 * Pairs an input transform with a model source and an aggregate flag. The source is given either
 * as a Model object or as a Transform. Each constructor sets exactly one of the two and leaves the
 * other null.
 */
package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;
import com.draritra.clotho.model.Model;

public class Predict extends SimpleTransform {
	private final Transform fTransformModel;
	private final Model fModel;
	private final boolean fAggregate;

	public Predict(Transform input, @Param("transformModel") Transform model) {
		super(input);
		this.fTransformModel = model;
		this.fModel = null;
		// The two-argument forms default aggregate to false.
		this.fAggregate = false;
	}

	public Predict(Transform input, @Param("model") Model model) {
		super(input);
		this.fTransformModel = null;
		this.fModel = model;
		this.fAggregate = false;
	}

	public Predict(Transform input, @Param("transformModel") Transform model, @Param("aggregate") Boolean aggregate) {
		super(input);
		this.fTransformModel = model;
		this.fModel = null;
		// Unboxing a null aggregate here throws NullPointerException.
		this.fAggregate = aggregate;
	}

	public Predict(Transform input, @Param("model") Model model, @Param("aggregate") Boolean aggregate) {
		super(input);
		this.fTransformModel = null;
		this.fModel = model;
		this.fAggregate = aggregate;
	}

	/**
	 * This is null when the model was given as a transform, so check getTransformModel then.
	 */
	public Model getModel() {
		return fModel;
	}

	public Transform getTransformModel() {
		return fTransformModel;
	}

	/**
	 * Returns aggregate.
	 */
	public boolean getAggregate() {
		return fAggregate;
	}
}
