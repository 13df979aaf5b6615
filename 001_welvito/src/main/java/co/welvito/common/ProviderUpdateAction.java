/*
 * Lifecycle actions that callers can ask an ad provider to apply.
 */
package co.welvito.common;

public enum ProviderUpdateAction
{
    PAUSE,
    RESUME,
    DESTROY
}
