/*
 * Holds one public secret string and nothing else.
 */
package com.jaldario.document.pdfhelper;

public class RegistrationResponse {
    public String secret;
}
