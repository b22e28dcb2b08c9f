// Stand-in for the notification property names of the isus update agent: see stubs/README.
package isus;

/** Each property is read from the server's notification list under its key. */
public enum NotificationProperty {
    NP_ID("id"),
    NP_PRODUCT_NAME("product_name"),
    NP_TITLE("title"),
    NP_DESCRIPTION("description"),
    NP_CATEGORY("category"),
    NP_START_DATE("start_date"),
    NP_ADDITIONAL_INFO_URL("additional_info_url"),
    NP_DOWNLOAD_URL("download_url"),
    NP_DOWNLOAD_SIZE("download_size"),
    NP_INSTALL_INSTRUCTIONS("install_instructions");

    final String key;

    NotificationProperty(String key) {
        this.key = key;
    }
}
