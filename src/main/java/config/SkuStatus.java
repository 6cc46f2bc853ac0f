/*
 * Enum with one constant, SKUS_ERR; no other SKU list state exists.
 */
package config;

/**
 * State of the store's product (SKU) list, posted with event 20003.
 */
public enum SkuStatus {
    SKUS_ERR
}
