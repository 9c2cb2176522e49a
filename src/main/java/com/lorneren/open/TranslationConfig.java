/*
 * Mutable pair of the text to translate and its target language, both null until set, printed
 * quoted by toString.
 */
package com.lorneren.open;

/**
 * Text the game wants translated, and the language to translate it into.
 */
public class TranslationConfig {
    private String text;
    private String targetLanguage;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    @Override
    public String toString() {
        return "TranslationConfig{text='" + text + '\'' + ", targetLanguage='" + targetLanguage + '\'' + '}';
    }
}
