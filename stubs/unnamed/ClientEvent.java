// Stand-in for Firebase Messaging's MessagingClientEventExtension: wraps the one client event.
package unnamed;

public final class ClientEvent {
    public final Object messagingClientEvent;

    public ClientEvent(Object messagingClientEvent) {
        this.messagingClientEvent = messagingClientEvent;
    }
}
