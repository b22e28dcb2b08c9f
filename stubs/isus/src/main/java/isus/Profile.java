// Stand-in for a profile entry of the isus update agent: see stubs/README.
package isus;

public class Profile implements IProfile {

    private final String groupName;
    private final String name;
    private final String value;

    Profile(String groupName, String name, String value) {
        this.groupName = groupName;
        this.name = name;
        this.value = value;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
