/*
 * Maps font family names to the file names of font assets and answers lookups through getFontFile.
 * The table is built once in the companion's init block, so it is full before the first lookup. It
 * is a Guava bidirectional map, so both the names and the file names must be unique. A name that
 * is not in the table gives null, and the caller must handle that.
 */
package com.pelvobex.cardslib.util.text

import com.google.common.collect.HashBiMap

class FontFiles {
    companion object {
        /**
         * Because this is a HashBiMap, putting a file name that is already bound to a different
         * key throws IllegalArgumentException. Two family names therefore cannot share one asset
         * file here.
         */
        private val fontFileMap = HashBiMap.create<String, String>()

        /**
         * Grabs the file name of a font given its family name.
         *
         * @param fontName Family name of the font
         * @return The filename of the font asset, or null
         */
        @JvmStatic
        fun getFontFile(fontName: String): String? {
            // The lookup is an exact, case-sensitive match on the key. For example,
            // "FuturaStd-Book" finds its file, but "futurastd-book" returns null.
            val fonts = FontFiles.fontFileMap
            return fonts[fontName]
        }

        /**
         * Kotlin runs this when the companion is initialized, which happens before any call to
         * getFontFile can read the map.
         */
        init {
            fontFileMap["Afterglow-Regular"] = "VintageVoyageDesignSupply-Afterglow Regular.otf"
            fontFileMap["AJensonPro-Bold"] = "AJensonPro-Bold.otf"
            fontFileMap["AJensonPro-Regular"] = "AJensonPro-Regular.otf"
            fontFileMap["AllTheBest2018"] = "AllTheBest2018.otf"
            fontFileMap["Almibar"] = "CorradineFonts-Almibar.otf"
            fontFileMap["AnnaClara"] = "AnnaClara.otf"
            fontFileMap["Archer-BookItalic"] = "Archer-BookItalic.otf"
            fontFileMap["BodoniAnt-Reg"] = "URWTypeFoundry-BodoniAnt-Reg.otf"
            fontFileMap["CaflischScriptPro-Regular"] = "CaflischScriptPro-Regular.otf"
            fontFileMap["CenturySchoolbookPro-Bold"] = "CenturySchoolbookPro-Bold.otf"
            fontFileMap["CenturySchoolbookPro-BoldIt"] = "CenturySchoolbookPro-BoldIt.otf"
            fontFileMap["CenturySchoolbookPro-Italic"] = "CenturySchoolbookPro-Italic.otf"
            fontFileMap["CenturySchoolbookPro"] = "CenturySchoolbookPro.otf"
            fontFileMap["ColtSoft-Regular"] = "FortFoundry-ColtSoft.otf"
            fontFileMap["CoronetLTStd-Regular"] = "CoronetLTStd-Regular.otf"
            fontFileMap["DINOT-CondBold"] = "DINOT-CondBold.otf"
            fontFileMap["EamesCenturyModern-Regular"] = "EamesCenturyModern-Regular.otf"
            fontFileMap["EngraversGothicBT"] = "ParaType-EngraversGothicBT.otf"
            fontFileMap["FoundrySterlingOT3-Demi"] = "FoundrySterlingOT3-Demi.otf"
            fontFileMap["FoundrySterlingOT3-Light"] = "FoundrySterlingOT3-Light.otf"
            fontFileMap["FuturaStd-Bold"] = "FuturaStd-Bold.otf"
            fontFileMap["FuturaStd-Book"] = "FuturaStd-Book.otf"
            fontFileMap["Jennerik-Bold"] = "IngrimayneType-Jennerik-Bold.otf"
            fontFileMap["MargoScript-Regular"] = "JenWagnerCo.-MargoScriptRegular.otf"
            fontFileMap["Meritocracy-Regular"] = "UpUpCreative-MeritocracyRegular.otf"
            fontFileMap["MuseoSlab-300"] = "MuseoSlab-300.otf"
            fontFileMap["MuseoSlab-300Italic"] = "MuseoSlab-300Italic.otf"
            fontFileMap["MustafaScript"] = "FargunStudio-MustafaScript.otf"
            fontFileMap["NaiveBold"] = "S-CType-NaiveBold.otf"
            fontFileMap["NimrodMTStd-Regular"] = "NimrodMTStd-Regular.otf"
            fontFileMap["PheasantPhont-Regular"] = "PheasantPhont-Regular.otf"
            fontFileMap["PosterSans"] = "K-Type-PosterSans.otf"
            fontFileMap["SaltSpicesProRegular-Modified"] = "SaltSpicesProRegular-Modified.otf"
            fontFileMap["SeebadLTStd-Regular"] = "SeebadLTStd-Regular.otf"
            fontFileMap["SofiaProSoftRegular"] = "Mostardesign-SofiaProSoftRegular.otf"
            fontFileMap["SweetSans-SC"] = "SweetSans-SC.otf"
            fontFileMap["Tarot-Regular"] = "GreatLakesLettering-TarotRegular.otf"
            fontFileMap["TheHandExtrablack"] = "S-CType-TheHandExtrablack.otf"
            fontFileMap["Theorem"] = "Theorem.otf"
            fontFileMap["TypewriterMTStd"] = "TypewriterMTStd.otf"
            fontFileMap["Veneer"] = "YellowDesignStudio-Veneer.otf"
            // These last four keys include the file extension and are equal to their values. A
            // caller must look them up with the extension, such as "museo_500.otf", not with a
            // bare family name.
            fontFileMap["museo_500.otf"] = "museo_500.otf"
            fontFileMap["Mission-Script.otf"] = "Mission-Script.otf"
            fontFileMap["Raleway-Light.ttf"] = "Raleway-Light.ttf"
            fontFileMap["Khula-Regular.ttf"] = "Khula-Regular.ttf"
        }
    }
}
