/*
 * Reads device and build details from system properties, falling back to Build fields and the
 * locale. MODEL, MARKETING_NAME, VERSION, REGION and the two boolean flags are computed once, when
 * the class loads, so later property changes are not seen through them. The other getters read
 * their property on every call. Region checks go through getRegion, which uses the load-time
 * REGION and turns to the context locale only when the region property was unset.
 */
package com.vivo.applog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class DeviceProps {

    public static final String TAG = "PropUtls";

    public static class PropKeys{
        public static final String BUILD_VERSION = "persist.vivo.build.version";
        public static final String BUILD_VERSION_BBK = "ro.build.version.bbk";
        public static final String PRODUCT_VERSION = "ro.vivo.product.version";
        public static final String MODEL_BBK = "ro.product.model.bbk";
        public static final String PRODUCT_MODEL = "ro.vivo.product.model";
        public static final String INTERNET_NAME = "ro.vivo.internet.name";
        public static final String MARKET_NAME = "ro.vivo.market.name";

        public static final String UNKNOWN = "UNKNOWN";
    }

    /**
     * Sentinel passed as the default when REGION is read, so getRegion can tell an unset region
     * property apart from any real value.
     */
    public static final String PLACEHOLDER = "#**#";
    public static final String MODEL = getModel();
    public static final String MARKETING_NAME = getMarketingName();
    public static final String VERSION = getVersion();
    public static final String REGION = readRegionProp(PLACEHOLDER);
    public static final boolean OVERSEAS = isOverseas();
    public static final boolean IS_VIVO = isVivoManufacturer();

    /**
     * Region from the system property, or the locale country when the property is not set.
     */
    public static String getRegion(Context context) {
        // Compares against the load-time REGION. A device without the property gets the locale
        // country instead, or "N" when the context is null.
        return PLACEHOLDER.equals(REGION) ? getLocaleCountry(context) : REGION;
    }

    /**
     * @param context context, may be null
     * @return the locale country, or "N" without a context
     */
    public static String getLocaleCountry(Context context) {
        if (context != null) {
            return context.getResources().getConfiguration().locale.getCountry();
        }
        // Stands in for a country when there is no context; isChinaRegion counts it as a China
        // region.
        return "N";
    }

    /**
     * @param context context
     * @return true for the regions CN, CN-ZH and N
     */
    public static boolean isChinaRegion(Context context) {
        String region = getRegion(context);
        // Example: with no region property and a null context, getRegion yields "N", so this
        // returns true. A locale country of "DE" returns false.
        return "CN".equals(region) || "CN-ZH".equals(region) || "N".equals(region);
    }

    public static String getSimOperatorIso() {
        return SystemPropertyReader.get("gsm.sim.operator.iso-country", "N");
    }


    public static boolean isRussia(Context context) {
        String region = getRegion(context);
        return "RU".equals(region);
    }

    public static String getCustomer() {
        return SystemPropertyReader.get("persist.sys.vivo.product.cust", "N");
    }


    public static String getOperatorIso() {
        return SystemPropertyReader.get("gsm.operator.iso-country", "N");
    }


    /**
     * Reads persist.vivo.build.version, then ro.vivo.product.version, then ro.build.version.bbk.
     *
     * @return version, or "unknown" when none is set
     */
    public static String getVersion() {
        // The empty default makes "" the signal for an unset key, which moves the lookup on to the
        // next of the three keys.
        String platformInternalVersion = SystemPropertyReader.get(PropKeys.BUILD_VERSION, "");
        if ("".equals(platformInternalVersion) ) {
            platformInternalVersion = SystemPropertyReader.get(PropKeys.PRODUCT_VERSION, "");
        }
        if ("".equals(platformInternalVersion)) {
            platformInternalVersion = SystemPropertyReader.get(PropKeys.BUILD_VERSION_BBK, "");
        }
        if ("".equals(platformInternalVersion) || "".equals(platformInternalVersion)) {
            return "unknown";
        }
        return platformInternalVersion;
    }


    public static boolean isOverseas() {
        // Only the exact value "yes" counts. A missing property reads as "no" and gives false.
        return SystemPropertyReader.get("ro.vivo.product.overseas", "no").equals("yes");
    }


    public static boolean isVivoManufacturer() {
        // Exact, case-sensitive match on the manufacturer property. A missing property reads as
        // "none" and gives false.
        return SystemPropertyReader.get("ro.product.manufacturer", "none").equals("vivo");
    }


    /**
     * @return model without spaces
     */
    public static String getModel() {
        // MODEL_BBK is used when set. Otherwise PRODUCT_MODEL is read with Build.MODEL as its
        // default, and "unknown" is returned if that is empty too.
        String bbkModel = SystemPropertyReader.get(PropKeys.MODEL_BBK, "");
        if ("".equals(bbkModel)) {
            bbkModel = SystemPropertyReader.get(PropKeys.PRODUCT_MODEL, Build.MODEL);
        }
        if ("".equals(bbkModel)) {
            return "unknown";
        }
        // Example: "X 60 Pro" becomes "X60Pro".
        return bbkModel.replace(" ", "");
    }

    public static boolean isIndia(Context context) {
        return "IN".equals(getRegion(context));
    }

    /*
    Internet name, else market name, each prefixed with "vivo " when missing; else Build.MODEL.
     */
    public static String getMarketingName() {
        String marketName;
        // With "unknown" as the default, both an unset property and a literal "unknown" fall
        // through to the market name.
        String internetName = SystemPropertyReader.get(PropKeys.INTERNET_NAME,"unknown");
        if (!TextUtils.isEmpty(internetName)&&!"unknown".equals(internetName)){
            // A name that already contains the brand word, in any letter case, is returned
            // unchanged; any other name gets the brand word and a space put in front.
            if(!internetName.toLowerCase().contains("vivo")){
                marketName = "vivo "+internetName;
            }else {
                return  internetName;
            }
        }
        else {
            // Same test and prefixing for the market name. If it is also missing or "unknown",
            // Build.MODEL is used as it stands.
            internetName = SystemPropertyReader.get(PropKeys.MARKET_NAME,"unknown");
            if(!"unknown".equals(internetName) && !TextUtils.isEmpty(internetName)){
                if(!internetName.toLowerCase().contains("vivo")){
                    marketName = "vivo "+internetName;
                }else {
                    marketName = internetName;
                }
            }else{
                marketName = Build.MODEL;
            }
        }
        // Only an empty Build.MODEL can reach this point as empty, and it gives "UNKNOWN".
        return TextUtils.isEmpty(marketName)?"UNKNOWN":marketName;
    }


    public static String getManufacturer(){
        return SystemPropertyReader.get("ro.product.manufacturer", "none");
    }

    public static String getSerialNo(){
        return SystemPropertyReader.get("ro.vendor.vivo.serialno", "");
    }

    public static String readRegionProp(String defaultValue) {
        // From API level 26 the region comes from ro.product.country.region, before that from a
        // different key. In both cases defaultValue is passed to the reader as the default.
        return Build.VERSION.SDK_INT >= 26 ? SystemPropertyReader.get("ro.product.country.region", defaultValue) : SystemPropertyReader.get("ro.product.customize.bbk", defaultValue);
    }

}
