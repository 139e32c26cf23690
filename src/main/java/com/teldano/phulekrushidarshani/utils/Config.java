/*
 * Holds backend endpoint URLs, each built by appending a path to one shared base address.
 */
package com.teldano.phulekrushidarshani.utils;

public class Config {
    /**
     * The URLs below copy this value at class load, so reassigning it later leaves them unchanged.
     */
    static String baseURL = "https://backend.example/";
    public static String registrationURL =baseURL+"admin/reg.php";
    public static String feedbackUrl=baseURL+"admin/feedapp.php";
    public static String files=baseURL+"pdfs/";
    public static String disclaimer=baseURL+"Disclaimer.html";

}
