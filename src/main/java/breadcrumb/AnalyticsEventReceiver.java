/*
 * Contract for handing a BreadcrumbSender to an event source that calls it.
 */
package breadcrumb;

/**
 * Turns analytics events into breadcrumbs for the sender registered with it.
 */
public interface AnalyticsEventReceiver {
    void register(BreadcrumbSender sender);
}
