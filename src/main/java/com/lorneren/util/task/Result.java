/*
 * Holds a success flag and a value, read through getters.
 */
package com.lorneren.util.task;

public class Result<T> {

    private boolean success; 
    private T value; 


    public T getValue() {
        return value;
    }

    public boolean isSuccess() {
        return success;
    }

}
