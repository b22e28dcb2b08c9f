// Stand-in for the profile collection interface of the isus update agent: see stubs/README.
package isus;

public interface IProfileCollection {

    int getCount();

    IProfile item(int index);
}
