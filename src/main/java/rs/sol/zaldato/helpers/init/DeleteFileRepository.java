/*
 * Empties the configured file repository at startup. Files are deleted, and each subdirectory is
 * deleted after its contents, while the repository directory itself stays. Failed deletions only
 * log warnings; I/O errors while resolving paths become InitializerFailedException.
 */
package rs.sol.zaldato.helpers.init;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.config.Config;

public class DeleteFileRepository implements Initializer {

	private Logger log = Logger.getLogger(getClass());

	@Override
	public void init() throws InitializerFailedException {
		try {
			File fileRepository = Config.getInstance().getFileRepository().getCanonicalFile();
			deleteFilesRecursively(fileRepository, fileRepository);
		} catch (IOException e) {
			throw new InitializerFailedException(e, this);
		}

	}

	private void deleteFilesRecursively(File repo, File dir) throws IOException {
		if (log.isDebugEnabled()) {
			log.debug("Deleting recursively: " + dir);
		}
		File[] files = dir.listFiles();
		// Null when dir is not a directory or cannot be read, so there is nothing to delete.
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Canonical form resolves links and "..", so entries that point outside the repository
			// are skipped.
			f = f.getCanonicalFile();
			if (isDescendantOf(f, repo)) {
				if (f.isFile()) {
					if (log.isDebugEnabled()) {
						log.debug("  Deleting file: " + f);
					}
					boolean deleted = f.delete();
					if (!deleted) {
						log.warn("Attempt to delete the file failed: " + f);
					}
				} else if (f.isDirectory()) {
					deleteFilesRecursively(repo, f);
					boolean deleted = f.delete();
					if (!deleted) {
						log.warn("Couldn't delete the directory: " + f);
					}
				}
			} else {
				log.warn("Skipping non-descendant: " + f);
			}
		}
	}

	private boolean isDescendantOf(File fileCano, File rootCano) throws IOException {
		// relativize returns the file URI unchanged when it is not under the root, and that file:
		// URI is absolute.
		return !rootCano.toURI().relativize(fileCano.toURI()).isAbsolute();
	}

}
