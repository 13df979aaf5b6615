/*
 * Gives read and write access to one ad-provider record as the server sends it; every value,
 * weight and eCPM included, is a String, so any number must be parsed.
 */
package co.welvito.common;

/**
 * Provider record as received from the server.
 */
interface IAdProviderDTO {

    String getProviderName();

    String getProviderId();

    String getProviderWeight();

    String getProviderECPM();

    void setProviderName(String providerName);

    void setProviderId(String providerId);

    void setProviderWeight(String providerWeight);

    void setProviderECPM(String providerECPM);

    void setAppId(String appId);

    String getAppId();

    void setAppKey(String appKey);

    String getAppKey();
}
