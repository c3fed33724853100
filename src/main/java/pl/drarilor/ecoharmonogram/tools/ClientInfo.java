/*
 * Builds a ClientModel that pairs the user's chosen address with device identity and a device
 * description string. getClientData copies the address fields, sets an empty phone number, then
 * takes the client id from the Android secure ANDROID_ID setting and the description from
 * getSystemInfo. Any exception is only printed, and the partly filled model is still returned.
 */
package pl.drarilor.ecoharmonogram.tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.restapi.response.model.ClientModel;

public class ClientInfo {
    public static ClientModel getClientData(Context mContext, AddressModel addressModel) {
        ClientModel clientModel = new ClientModel();
        try {
            clientModel.setTownName(addressModel.getCityName());
            clientModel.setStreetName(addressModel.getStreetName());
            clientModel.setStreetNumber(addressModel.getStreetNumber());
            // The phone number is always sent as an empty string.
            clientModel.setPhoneNumber("");
            clientModel.setClientId(getClientId(mContext));
            clientModel.setSystemDescription(getSystemInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientModel;
    }

    public static String getSystemInfo() {
        // Result reads like "OS Version: <kernel> (<release>) | OS API Level: <n> | Device: ... |
        // App version: ...", with the parts joined by " | ".
        String systemInfo = "OS Version: " + System.getProperty("os.version");
        systemInfo += " (" + Build.VERSION.RELEASE + ")";
        systemInfo += " | OS API Level: " + Build.VERSION.SDK_INT;
        systemInfo += " | Device: " + Build.DEVICE;
        systemInfo += " | Model (Product): " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.PRODUCT + ")";
        systemInfo += " | App version: " + FlavorConfig.APP_VERSION;
        return systemInfo;
    }

    public static String getClientId(Context mContext) {
        return Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
