/*
 * Keeps two parallel static lists, where one index pairs a package name with its resource id,
 * added together.
 */
package org.ralnebex.babygames;

import java.util.ArrayList;

public class HouseBanner 
{
    // Member variables.
    static ArrayList<String> aiApps = new ArrayList<String>();
    static ArrayList<Integer> aiResources = new ArrayList<Integer>();
    private void addApp(String sPackage, int nResource)
    {
        aiApps.add(sPackage);
        aiResources.add(nResource);
    }
}
