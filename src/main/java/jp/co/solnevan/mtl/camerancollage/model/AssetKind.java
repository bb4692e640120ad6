/*
 * Enumerates two asset kinds, RESOURCE and FILTER, with no extra data.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public enum AssetKind
{
    RESOURCE, FILTER;
}
