// Stand-in for the profile collection of the isus update agent: see stubs/README.
package isus;

import java.util.List;

public class ProfileCollection implements IProfileCollection {

    private final List<Profile> profiles;

    ProfileCollection(List<Profile> profiles) {
        this.profiles = profiles;
    }

    public int getCount() {
        return profiles.size();
    }

    public IProfile item(int index) {
        return profiles.get(index);
    }
}
