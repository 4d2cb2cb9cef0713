/*
 * Image value built on File, where each Picture owns a backing file reached through myFile. The
 * factories create a Picture and then fill that file from a stream or a URL, or encode a
 * BufferedImage into it as JPEG or PNG, and toBufferedImage decodes the file back. initDataType
 * binds instances to the Picture classifier. getValue and fromSerializable throw, and
 * SerializationMapper skips types conforming to File, so pictures have no serialized value form.
 * Cloning creates a new Picture on the same absolute path.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.utils.IOUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

public class Picture extends File {

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Picture";
	public static final IPrimitiveType CLASSIFIER = Repository.getRepository()
            .getPrimitiveType(FQ_TYPE_NAME);

	
	public static Picture fromPath(String path) {
		return new Picture(path);
	}
	
	public Picture() {
		super();
	}

	/**
	 * Passes the string and the flag to File unchanged; the encoding factories below pass an
	 * extension such as "jpg" with true.
	 */
	public Picture(String pathOrExtension, boolean extension) throws IOException {
		super(pathOrExtension, extension);
	}

	@Override
	protected void initDataType() {
		setDataType(CLASSIFIER);
	}
	
	public Picture(String path) {
		super(path);
	}

	public static Picture fromURL(URL url) throws IOException {
		// A null URL gives null, whereas fromContentStream rejects a null stream with
		// IllegalArgumentException.
		if (url == null) {
			return null;
		}
		return fromContentStream(url.openStream());
	}
	
    public static Picture fromContentStream(InputStream contentStream) throws IOException {
	    if (contentStream == null) {
	        throw new IllegalArgumentException("contentStream should not be null");
        }
        Picture picture = new Picture();
        // Copies the whole stream into the new picture's backing file.
        IOUtils.transferContent(contentStream, picture.myFile);
        return picture;
    }
    
    public static Picture fromBufferedImage(BufferedImage image) throws IOException {
    	// The backing file is created with a "jpg" extension to match the JPEG encoding written
    	// into it.
    	Picture picture = new Picture("jpg", true);
    	ImageIO.write(image, "JPEG", picture.myFile);
    	return picture;
    }

	public static Picture fromBufferedImageAsPNG(BufferedImage image) throws IOException {
		Picture picture = new Picture("png", true);
		ImageIO.write(image, "PNG", picture.myFile);
		return picture;
	}

	/**
	 * Writes JPEG image with given compression rate and resolution
	 * @param image input image
	 * @param compression compression level from 0 (full compression - lowest quality) to 1.0 (no compression - best quality) <br> for example 0.9f
	 * @param dpi image resolution, for example 300
	 */
	public static Picture fromBufferedImageAsJPEG(BufferedImage image, float compression, int dpi) throws IOException {
		Picture picture = new Picture("jpg", true);
		// The first writer registered for image/jpeg is used; if none exists, the picture is
		// returned with its backing file unwritten.
		Iterator<ImageWriter> it = ImageIO.getImageWritersByMIMEType( "image/jpeg" );

		if (it.hasNext()) {
			ImageWriter iw = it.next();


			ImageOutputStream ios = ImageIO.createImageOutputStream( picture.myFile );
			iw.setOutput(ios);
			ImageWriteParam jpegParams = iw.getDefaultWriteParam();
			// setCompressionQuality is only accepted in explicit mode; without this line it throws
			// IllegalStateException.
			jpegParams.setCompressionMode( ImageWriteParam.MODE_EXPLICIT );
			jpegParams.setCompressionQuality( compression );

			// The metadata is built for an RGB image type, whose default native JPEG tree contains
			// the app0JFIF node edited below.
			IIOMetadata data = iw.getDefaultImageMetadata(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB), jpegParams);
			Element tree = (Element) data.getAsTree("javax_imageio_jpeg_image_1.0");
			// Density is changed on the native metadata tree, and setFromTree writes the edited
			// tree back into the metadata object.
			Element jfif = (Element)tree.getElementsByTagName("app0JFIF").item(0);
			jfif.setAttribute("Xdensity", java.lang.Integer.toString(dpi));
			jfif.setAttribute("Ydensity", java.lang.Integer.toString(dpi));
			jfif.setAttribute("resUnits", "1"); // density is dots per inch
			data.setFromTree("javax_imageio_jpeg_image_1.0", tree);

			// Writes with no stream metadata, the edited image metadata, and the compression
			// settings; for example compression 0.9f and dpi 300 gives quality 0.9 with 300 dots
			// per inch on both axes.
			iw.write(null, new IIOImage(image, null, data), jpegParams);

			// The output stream is closed before the writer is disposed, after the write has
			// completed.
			ios.close();
			iw.dispose();
		}

		return picture;
	}

	public BufferedImage toBufferedImage() throws IOException {
		// ImageIO.read returns null when no registered reader recognizes the file's content.
		BufferedImage img = ImageIO.read(getInputStream());
		return img;
	}
    
    @Override
    public Object getValue() {
        throw new UnsupportedOperationException();
    }

	public static Picture fromSerializable(Serializable ser) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IClassifierInstance makeClone() throws ActionExecutionFailedException {
		// The clone is a new Picture constructed from the same absolute path as this one.
		return new Picture(this.myFile.getAbsolutePath());
	}

	/**
	 * These wrappers give Picture the factory names used by the other types; fromSerializedValue
	 * always throws through fromSerializable.
	 */
	public static File fromString(String s) throws IOException {
		return fromPath(s);
	}

	public static File fromSerializedValue(Serializable serializable) {
		return fromSerializable(serializable);
	}

	public static File fromContent(InputStream stream) throws IOException {
		return fromContentStream(stream);
	}
}
