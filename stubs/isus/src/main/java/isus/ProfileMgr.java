// Stand-in for the profile manager of the isus update agent: keeps each product's profile as
// <UID>.pf ("<group>.<name>=<value>") in the base directory the agent was last given. See
// stubs/README.
package isus;

import isus.shared.Util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class ProfileMgr {

    public IProfileCollection getCollection(String product) {
        Properties p = USAgent.load(profileFile(product));
        List<Profile> profiles = new ArrayList<>();
        for (String key : new TreeSet<>(p.stringPropertyNames())) {
            int dot = key.indexOf('.');
            profiles.add(new Profile(key.substring(0, dot), key.substring(dot + 1), p.getProperty(key)));
        }
        return new ProfileCollection(profiles);
    }

    public void addGroup(String product, String group) {
        USAgent.store(profileFile(product), USAgent.load(profileFile(product)));
    }

    public void setValue(String product, String group, String name, String value) {
        Properties p = USAgent.load(profileFile(product));
        p.setProperty(group + "." + name, value);
        USAgent.store(profileFile(product), p);
    }

    public void deleteGroup(String product, String group) {
        Properties p = USAgent.load(profileFile(product));
        p.keySet().removeIf(key -> ((String) key).startsWith(group + "."));
        USAgent.store(profileFile(product), p);
    }

    /** Sends the product's profile to its notification server. */
    public void uploadCollection(String product) {
        try {
            HttpURLConnection c = USAgent.open(new USAgent().serverUrl(product) + "profiles/" + Util.convert2UID(product));
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(Files.readAllBytes(profileFile(product).toPath()));
            }
            c.getResponseCode();
        } catch (IOException ex) {
            System.err.println("isus: cannot upload the profile of " + product + ": " + ex);
        }
    }

    private File profileFile(String product) {
        return new File(Util.getHome(), Util.convert2UID(product) + ".pf");
    }
}
