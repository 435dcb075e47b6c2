/*
 * Functional interface that accepts one line of text to write.
 */
package za.co.dorvilor.sars.easyfile.controllers;

@FunctionalInterface
interface Filewriter {
    void writeLineToFile(String line);
}
