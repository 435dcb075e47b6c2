/*
 * Holds one mutable value of any type in a package-visible field.
 */
package za.co.dorvilor.sars.easyfile.controllers;

class Container<T> {
    T value;

    Container(T value) {
        this.value = value;
    }
}
