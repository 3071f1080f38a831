/*
 * Chooses server base URLs and persists a developer-edited server list. getUrl and
 * getHolidayCardUrl map a ServerKind, the product type and the active country from CountryChecks
 * to a host; the holiday-card lookup first honours a named entry in the saved list, and getUrl's
 * CUSTOM kind reads the checked entry. The list is an ArrayList of ServerConfig groups, each
 * holding ServerItems, stored under the app's files directory, and setServerInfo reads it to push
 * the selected kind into AppState. restoreStageServerDomain replaces the domain used by the STAGE
 * and PRE holiday-card URLs, so it must run before those URLs are built to have any effect.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.os.Environment;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.database.FileObjectStore;
import com.alnoro.wrenda.commonlibrary.database.JsonFiles;
import com.alnoro.wrenda.commonlibrary.model.ProductType;
import com.alnoro.wrenda.commonlibrary.model.ServerKind;
import com.alnoro.wrenda.commonlibrary.b.CountryChecks;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One group of the saved server list: a header, the kind of items it holds, and the items. It is
 * Serializable, as is ServerItem, matching the list of them that FileObjectStore saves and loads.
 */
public class ServerConfig
    implements Serializable {

    public String header;

    /**
     * The URL and selection methods only look inside groups typed SERVER.
     */
    public ServerItemType type = ServerItemType.NONE;

    public List<ServerItem> items = new ArrayList<>();

    public enum ServerItemType {
        /**
         * Each constant carries a display name; for three of them it differs from name(), using
         * spaces or a slash.
         */
        SERVER("SERVER"), UNIVERSALLY_UNIQUE_IDENTIFIER("UNIVERSALLY UNIQUE IDENTIFIER"), SHOW_HIDE_ACTION("SHOW/HIDE ACTION"), OTHER_ACTION("OTHER ACTION"), NONE("NONE");

        public String name;

        ServerItemType(String name) {
            this.name = name;
        }
    }

    /**
     * One selectable row. setServerInfo passes its name to ServerKind.getServerKind, getUrl
     * returns its tag as the URL for CUSTOM, and getHolidayCardUrl matches on name and returns the
     * tag.
     */
    public static class ServerItem
        implements Serializable {

        public String name;

        /**
         * The first checked item in list order is the one selected, in both getUrl and
         * setServerInfo.
         */
        public boolean isChecked;

        public String tag;
    }

    /**
     * Domain fragment inserted into the STAGE and PRE holiday-card hosts; restoreStageServerDomain
     * resets it and may replace it.
     */
    private static String holidayCardDomain = "fpholidaycard";
    /**
     * Dot-prefixed folder under the app's internal files directory, named after the product type.
     */
    private static String getStorageFolder() {
        return AppState.getApplication().getFilesDir().getAbsolutePath() + File.separator + "." + AppState.getProductType().name;
    }

    /**
     * Computed once when the class is initialised, so AppState must already hold the application
     * and product type before any ServerConfig member is first used.
     */
    private final static String serverListPath = getStorageFolder() + File.separator + "serverList.txt";

    /**
     * STAGE and PRE branch on country, and LIVE branches on product type and then country. Any
     * path that leaves the result empty, such as a LIVE product type with no branch or a null
     * type, gets the fallback host at the end.
     */
    public static String getUrl(ServerKind type) {
        String sourcePath = "";
        if ( ServerKind.STAGE == type ) {
            if ( CountryChecks.isIndia() ) {
                sourcePath = "https://" + "master-api.stage-in.vendor.example";
            } else if( CountryChecks.isUsa() ) {
                sourcePath = "https://" + "master-api.stage.vendor.example";
            } else {
                sourcePath = "https://" + "master-api.stage-eu.vendor.example";
            }
        } else if ( ServerKind.PRE == type ) {
            if ( CountryChecks.isUsa() ) {
                sourcePath = "https://" + "pre-us.vendor.example";
            } else if ( CountryChecks.isIndia() ) {
                sourcePath = "https://" + "pre-in.vendor.example";
            } else {
                sourcePath = "https://" + "pre-eu.vendor.example";
            }
        } else if ( ServerKind.LIVE == type ) {
            // Under LIVE, the listed European countries share one host per product and are tested
            // before India and the US; EasyTitle splits only on the UK.
            if ( AppState.getProductType() == ProductType.PhotoBooks ) {
                if ( CountryChecks.isFrance() || CountryChecks.isUk() ||
                    CountryChecks.isGermany() || CountryChecks.isItaly() || CountryChecks.isSpain() || CountryChecks.isIreland() ||
                    CountryChecks.isNetherlands() || CountryChecks.isPoland() || CountryChecks.isBelgium() || CountryChecks.isAustria() ) { // UK
                    sourcePath = "https://" + "books.app-uk.example";
                } else if ( CountryChecks.isIndia() ) {
                    sourcePath = "https://" + "prints.app-in.example";
                } else if ( CountryChecks.isUsa() ) { // US
                    sourcePath = "https://" + "books.shop-us.example";
                } else {
                    if ( CountryChecks.isIndia() ) {
                        sourcePath = "https://" + "prints.app-in.example";
                    } else {
                        sourcePath = "https://" + "books.app-uk.example";
                    }
                }
            } else if ( AppState.getProductType() == ProductType.FreePrints ) {
                if ( CountryChecks.isFrance() || CountryChecks.isUk() ||
                    CountryChecks.isGermany() || CountryChecks.isItaly() || CountryChecks.isSpain() || CountryChecks.isIreland() ||
                    CountryChecks.isNetherlands() || CountryChecks.isBelgium() || CountryChecks.isPoland() || CountryChecks.isAustria() ) { // UK
                    sourcePath = "https://" + "prints.app-uk.example";
                } else if ( CountryChecks.isUsa() ) {
                    sourcePath = "https://" + "prints.shop-us.example";
                } else {
                    sourcePath = "https://" + "prints.shop-us.example";
                }
            } else if ( AppState.getProductType() == ProductType.EasyTitle ) {
                if ( CountryChecks.isUk() ) {
                    sourcePath = "https://" + "api-eu.tiles.example";
                } else {
                    sourcePath = "https://" + "api.tiles.example";
                }
            } else if ( AppState.getProductType() == ProductType.PhotoTitles ) {
                if ( CountryChecks.isFrance() || CountryChecks.isUk() ||
                    CountryChecks.isGermany() || CountryChecks.isItaly() || CountryChecks.isSpain() || CountryChecks.isIreland() || CountryChecks.isBelgium() ||
                    CountryChecks.isFinland() || CountryChecks.isNetherlands() || CountryChecks.isPoland() || CountryChecks.isAustria() ) { // UK
                    sourcePath = "https://" + "tiles.app-uk.example";
                } else if ( CountryChecks.isUsa() ) {
                    sourcePath = "https://" + "tiles.shop-us.example";
                } else {
                    sourcePath = "https://" + "tiles.shop-us.example";
                }
            } else if ( AppState.getProductType() == ProductType.FPCards ) {
                sourcePath = "https://" + "prints.app-uk.example";
            } else if ( AppState.getProductType() == ProductType.InkCards || AppState.getProductType() == ProductType.Postagram || AppState.getProductType() == ProductType.Gifts ) {
                sourcePath = "https://" + "prints.shop-us.example";
            }

        } else if ( ServerKind.CUSTOM == type ) {
            // Returns the tag of the first checked item in a SERVER group directly, so the
            // empty-path fallback below does not apply to it. With no saved list or no checked
            // item, control falls through to that fallback.
            ArrayList<ServerConfig> serverInfos = getServerDevelopModelInfoFromFile();
            if ( serverInfos != null ) {
                for ( ServerConfig serverInfo : serverInfos ) {
                    if ( serverInfo.type == ServerConfig.ServerItemType.SERVER ) {

                        for ( ServerItem serverItem : serverInfo.items ) {
                            if ( serverItem.isChecked ) {
                                return serverItem.tag;
                            }
                        }
                    }
                }
            }
        }

        if ( TextUtils.isEmpty(sourcePath) ) {
            sourcePath = "https://" + "prints.shop-us.example";
        }
        return sourcePath;
    }

    /**
     * Returns the loaded list only when it is an ArrayList whose first element is a ServerConfig.
     * An empty list makes get(0) throw, which the catch turns into null, as it does any load
     * failure.
     */
    public static ArrayList<ServerConfig> getServerDevelopModelInfoFromFile() {
        try {
            Object object = FileObjectStore.loadObject(AppState.getApplication(), serverListPath);
            if ( object != null && object instanceof ArrayList && (((ArrayList) object).get(0) instanceof ServerConfig) ) {
                return (ArrayList<ServerConfig>) object;

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Writes to the same path the loader reads; failures are only printed, and the caller gets no
     * result to check.
     */
    public static void saveServerDevelopModelInfoToFile(ArrayList<ServerConfig> serverInfo) {
        try {
            FileObjectStore.saveObject(AppState.getApplication(), serverInfo, serverListPath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Publishes the selected kind to AppState: the kind named by the first checked item in a
     * SERVER group, or LIVE when there is no saved list or nothing is checked.
     */
    public static void setServerInfo() {
        ArrayList<ServerConfig> serverInfos = getServerDevelopModelInfoFromFile();
        if ( serverInfos == null ) {
            AppState.setServerInfo(ServerKind.LIVE);
            return;
        }
        for ( ServerConfig serverInfo : serverInfos ) {
            if ( serverInfo.type == ServerConfig.ServerItemType.SERVER ) {
                for ( ServerItem serverItem : serverInfo.items ) {
                    if ( serverItem.isChecked ) {
                        AppState.setServerInfo(ServerKind.getServerKind(serverItem.name));
                        return;
                    }
                }
            }
        }
        AppState.setServerInfo(ServerKind.LIVE);
    }

    /**
     * A SERVER item named HOLIDAYCARD CUSTOM, in any case, with a non-empty tag overrides every
     * kind, checked or not. Otherwise the host depends on the kind and on whether the country is
     * the US; CUSTOM and null fall to the last branch.
     */
    public static String getHolidayCardUrl(ServerKind type) {
        String sourcePath = "";

        ArrayList<ServerConfig> serverInfos = getServerDevelopModelInfoFromFile();
        if ( serverInfos != null ) {
            for ( ServerConfig serverInfo : serverInfos ) {
                if ( serverInfo.type == ServerItemType.SERVER ) {

                    for ( ServerItem serverItem : serverInfo.items ) {
                        if ( TextUtils.isEmpty(serverItem.tag) ) {
                            continue;
                        }
                        if ( "HOLIDAYCARD CUSTOM".equalsIgnoreCase(serverItem.name) ) {
                            return serverItem.tag;
                        }
                    }
                }
            }
        }

        // STAGE and PRE insert holidayCardDomain into the host through String.format.
        if ( ServerKind.STAGE == type ) {
            if ( CountryChecks.isUsa() ) {
                sourcePath = "https://" + String.format("photo-%s.stage.vendor.example", holidayCardDomain);
            } else {
                sourcePath = "https://" + String.format("uk-%s.stage.vendor.example", holidayCardDomain);
            }
        } else if ( ServerKind.PRE == type ) {
            if ( CountryChecks.isUsa() ) {
                sourcePath = "https://" + String.format("photo-%s.pre.vendor.example", holidayCardDomain);
            } else {
                sourcePath = "https://" + String.format("uk-%s.pre-eu.vendor.example", holidayCardDomain);
            }
        } else if ( ServerKind.LIVE == type ) {
            if ( CountryChecks.isUsa() ) {
                sourcePath = "https://" + "api.shop-us.example";
            } else {
                sourcePath = "https://" + "api.cards-uk.example";
            }
        } else {
            sourcePath = "https://" + "api.shop-us.example";
        }
        return sourcePath;
    }

    /**
     * Resets the domain to its default, then replaces it with the stage_server value from
     * dev/stage_server.txt on external storage when that JSON exists and has the key. Any read or
     * parse failure leaves the default, and the domain now in effect is returned.
     */
    public static String restoreStageServerDomain() {
        holidayCardDomain = "fpholidaycard";
        try {
            String jsonPath = Environment.getExternalStorageDirectory() + "/dev";
            JSONObject json = JsonFiles.readJson(jsonPath + "/stage_server.txt");
            if ( json != null && json.has("stage_server") ) {
                holidayCardDomain = json.getString("stage_server");
                return holidayCardDomain;
            }
        } catch (Exception ex) {

        }

        return holidayCardDomain;
    }
}
