/*
 * Three states of a user's consent answer, one of them undecided.
 */
package co.welvito.common;

public enum GDPRUserConsent
{
    UNDEFINED,
    CONSENT,
    NOT_CONSENT
}
