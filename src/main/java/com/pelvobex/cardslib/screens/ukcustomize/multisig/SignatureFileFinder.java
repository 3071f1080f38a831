/*
 * Lists the absolute paths of files in the app's private "images" directory whose names contain
 * "signature", ignoring case.
 */
package com.pelvobex.cardslib.screens.ukcustomize.multisig;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SignatureFileFinder
{

    public static List<String> listSignatureFiles(Context context)
    {
        // getDir creates the directory when it is absent.
        File dir = context.getDir("images", Context.MODE_PRIVATE);
        File[] files = dir.listFiles(SignatureFileFinder::isSignatureFile);

        List<String> pathList = new ArrayList<>();
        // listFiles returns null on an I/O error or when the path is not a directory; an empty
        // list is returned then.
        if (files == null)
        {
            return pathList;
        }

        for (File file : files)
        {
            if (file != null && file.exists())
            {
                pathList.add(file.getAbsolutePath());
            }
        }

        return pathList;
    }


    private static boolean isSignatureFile(File directory, String fileName)
    {
        // Example: "Signature_2.PNG" and "my-signature.jpg" match, "sig.png" does not.
        return fileName.toLowerCase().contains("signature");
    }
}
