/*
 * Stand-in for the ad network's request class: there is no ad network here, so a request carries
 * nothing.
 */
package com.google.ads;

public class AdRequest {
}
