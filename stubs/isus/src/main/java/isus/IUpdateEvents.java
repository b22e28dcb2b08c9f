// Stand-in for the download event interface of the isus update agent: see stubs/README.
package isus;

public interface IUpdateEvents {

    boolean OnInstallStart();

    boolean OnInstallEnd(int rc);

    boolean OnDownloadBegin();

    boolean OnDownloadProgress(int percent, int totalsize, int transferRate);

    boolean OnDownloadComplete();

    boolean OnDownloadError(String errorMessage);
}
