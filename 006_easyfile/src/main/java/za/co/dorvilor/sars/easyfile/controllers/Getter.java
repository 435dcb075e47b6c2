/*
 * Functional interface that maps a value of type T to a result of type R.
 */
package za.co.dorvilor.sars.easyfile.controllers;

@FunctionalInterface
interface Getter<T,R> {
    public R get(T t); 
}
