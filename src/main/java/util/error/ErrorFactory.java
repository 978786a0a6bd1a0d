/*
 * Lets callers create a Problem from a description alone.
 */
package util.error;

import problem.Problem;

import problems.Problems;

public abstract class ErrorFactory {

    public static Problem createError(String description) {
        return Problems.create(description, "");
    }
}
