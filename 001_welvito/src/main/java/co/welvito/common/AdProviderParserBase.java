/*
 * Turns one ad type's provider array into a map from provider name to DTO, keeping the server's
 * order. Subclasses supply the per-entry parse, while this class handles the lookup, skipping, id
 * check and logging. An empty map comes back when the type or its providers array is missing.
 */
package co.welvito.common;

import co.welvito.logger.AdsATALog;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdProviderParserBase
{
    protected static final String TAG_PROVIDERS = "providers";
    protected static final String TAG_WEIGHT = "weight";
    protected static final String TAG_ECPM = "ecpm";
    protected static final String TAG_NAME = "name";

    public AdProviderParserBase()
    {
    }


    /**
     * A LinkedHashMap keeps array order; a repeated name replaces the earlier DTO but keeps its
     * earlier position. Any exception, including a NumberFormatException from the id check, skips
     * only the current entry.
     */
    public LinkedHashMap<String, AdProviderDTO> parse(JSONObject jObject, String adType)
    {
        JSONArray   jArray;
        JSONObject  oneObject;
        String      name;
        LinkedHashMap<String, AdProviderDTO> adProviderParamsList = new LinkedHashMap<String, AdProviderDTO>();
        AdProviderDTO provider;

        try {
            JSONObject typeObject = jObject.getJSONObject(adType);
            jArray = typeObject.getJSONArray(TAG_PROVIDERS);
        } catch (JSONException e) {
            AdsATALog.i(String.format("----------\n#Error parsing %s data...", adType.toUpperCase()));
            e.printStackTrace();
            return adProviderParamsList;
        }

        AdsATALog.i(String.format("----------\n#Structuring the received %s data...", adType.toUpperCase()));

        //parsing server data
        for (int i = 0; i < jArray.length(); i++) {
            try {
                oneObject = jArray.getJSONObject(i);
                name = oneObject.getString(TAG_NAME);
                provider = parse(name, oneObject);
                if (provider == null) {
                    continue;
                }

                // providers with a non-numeric id are skipped
                Integer key = Integer.parseInt(provider.getProviderId());
                adProviderParamsList.put(name, provider);
                // Runs after the put, so a missing weight loses only this log line, not the entry.
                AdsATALog.i("===========\nPROVIDER: " + name + "\nParams: " + oneObject.getString(TAG_ECPM) + ": " + oneObject.getString(TAG_WEIGHT));

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return adProviderParamsList;
    }


    abstract protected AdProviderDTO parse(String name, JSONObject oneObject) throws JSONException;

}
