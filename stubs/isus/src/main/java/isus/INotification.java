// Stand-in for the notification interface of the isus update agent: see stubs/README.
package isus;

public interface INotification {

    boolean isUpdate();

    boolean isMessage();

    String getProperty(NotificationProperty property);
}
