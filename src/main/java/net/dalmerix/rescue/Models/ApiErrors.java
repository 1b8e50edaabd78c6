package net.dalmerix.rescue.Models;

import java.util.List;

/**
 * The body of a refused request: {"errors":[{"field":..,"message":..}]}.
 */
public class ApiErrors {

    private List<Error> errors;

    public List<Error> getErrors() {
        return errors;
    }
}
