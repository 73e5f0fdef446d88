/*
 * Holds an input transform together with the Condition that filters its values, exposed through a
 * getter.
 */
package com.draritra.clotho.transform;

import com.draritra.clotho.condition.Condition;
import com.draritra.clotho.json.Param;

public class Where extends SimpleTransform {

    private final Condition fCondition;

    Where(Transform input, @Param("condition") Condition condition) {
        super(input);
        fCondition = condition;
    }

    public Condition getCondition() {
        return fCondition;
    }
}
