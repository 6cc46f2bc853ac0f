/*
 * Single-method sink for breadcrumb text; implementers decide where it goes.
 */
package breadcrumb;

/**
 * Takes one breadcrumb line for the crash reporter's log.
 */
public interface BreadcrumbSender {
    void send(String breadcrumb);
}
