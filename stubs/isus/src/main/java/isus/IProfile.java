// Stand-in for a profile entry interface of the isus update agent: see stubs/README.
package isus;

public interface IProfile {

    String getGroupName();

    String getName();

    String getValue();
}
