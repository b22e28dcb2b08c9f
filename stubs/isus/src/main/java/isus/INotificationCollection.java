// Stand-in for the notification collection interface of the isus update agent: see stubs/README.
package isus;

public interface INotificationCollection {

    int getCount();

    INotification item(int index);
}
