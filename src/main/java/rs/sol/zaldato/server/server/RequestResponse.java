/*
 * Binds the current HTTP request, response and locale to the calling thread through ThreadLocals.
 * set installs the request and response and picks the locale from the ZaldatoLocale cookie or, if
 * absent, the configured default; clear removes all three. The session, context-path and cookie
 * helpers dereference the bound request, so they need set to have been called on this thread.
 * Values snapshots all three so they can be reinstalled with setValues on another thread.
 */
package rs.sol.zaldato.server.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.config.Config;

public class RequestResponse {

	/**
	 * Captures the calling thread's request, response and locale at construction; only setValues
	 * reads these fields.
	 */
	public static class Values {
		
		public Values() {
			this.request = getRequest();
			this.response = getResponse();
			this.locale = getLocale();
		}
		
		private HttpServletRequest request;
		private HttpServletResponse response;
		private Locale locale;
	}
	
	public static Values getValues() {
		return new Values();
	}
	
	/**
	 * set recomputes the locale from the cookie first; the saved locale is applied afterwards, so
	 * it wins.
	 */
	public static void setValues(Values values) {
		set(values.request, values.response);
		setLocale(values.locale);
	}
	
	private static final ThreadLocal<HttpServletRequest> perThreadRequest = new ThreadLocal<HttpServletRequest>();
	private static final ThreadLocal<HttpServletResponse> perThreadResponse = new ThreadLocal<HttpServletResponse>();
	private static final ThreadLocal<Locale> perThreadLocale = new ThreadLocal<Locale>();

	public static HttpServletRequest getRequest() {
		return perThreadRequest.get();
	}
	
	public static HttpServletResponse getResponse() {
		return perThreadResponse.get();
	}
	
	public static Locale getLocale() {
		return perThreadLocale.get();
	}
	
	public static void setLocale(Locale locale) {
		perThreadLocale.set(locale);
	}
	
	public static void set(HttpServletRequest request, HttpServletResponse response) {
		perThreadRequest.set(request);
		perThreadResponse.set(response);
		setLocale();
	}
	
	/**
	 * Falls back to the configured default locale when no locale cookie is present.
	 */
	private static void setLocale() {
		Locale locale = getLocaleFromCookie();
		if (locale == null) {
			// TODO: Get from HTTP header?
			locale = Config.getInstance().defaultLocale;
		}
		perThreadLocale.set(locale);
	}
	
	/**
	 * Returns null when the request has no cookies or none with this name; if several share the
	 * name, the first wins.
	 */
	public static String getCookieValue(String name) {
		Cookie[] cookies = getRequest().getCookies();
		if(cookies == null) {
			return null;
		}
		for(Cookie cookie : cookies) {
			if(name.equals(cookie.getName())) {
				return cookie.getValue();
			}
		}
		return null;
	}
	
	/**
	 * Removing the values keeps them from carrying over to the next request served by the same
	 * pooled thread.
	 */
	public static void clear() {
		perThreadRequest.remove();
		perThreadResponse.remove();
		perThreadLocale.remove();
	}
	
	public static String getContextPath() {
		return getRequest().getContextPath();
	}
	
	public static void putSessionAttribute(String key, Object value) {
		getRequest().getSession().setAttribute(key, value);
	}
	
	public static Object getSessionAttribute(String key) {
		return getRequest().getSession().getAttribute(key);
	}
	
	public static ServletContext getServletContext() {
		// getSession() creates a session when none exists yet, so this call can start one.
		return getRequest().getSession().getServletContext();
	}
	
	/**
	 * True only while a request is bound to this thread.
	 */
	public static boolean isServer() {
		if (RequestResponse.getRequest() != null) 
			return true;
		else
			return false;
	}
	
	private static Logger logger = Logger.getLogger(RequestResponse.class);
	
	/**
	 * Parts are split on commas, then on ";q=", then on "-", and the country is upper-cased; for
	 * example, "en-us, fr;q=0.7" yields [en_US, fr] in header order, and q is parsed but does not
	 * affect the result.
	 */
	public static List<Locale> getAcceptLanguageHeader(HttpServletRequest request) {
		// example header: "Accept-Language: en-US, en-GB;q=0.9, fr;q=0.7"

		String acceptLanguageHeader = request.getHeader("Accept-Language"); // TODO need review/testing
		
		if (acceptLanguageHeader == null || acceptLanguageHeader.isEmpty()){ 
			// A missing or empty header yields an empty immutable list.
			return Collections.emptyList();
		}
		List<Locale> list = new ArrayList<Locale>();
		
		for (String headerPart : acceptLanguageHeader.split("\\s*\\,\\s*")) {
			
			String[] languageParts = headerPart.split("\\;q\\=");
			
			if (languageParts.length <= 0) {
				continue; // next
			}
			
			String localeCode = languageParts[0];

			float q = 1; // default value
			if (languageParts.length > 1) {
				String qSubpart = languageParts[1];
				try {
					// An unparsable q value leaves the default of 1.
					q = Float.parseFloat(qSubpart);
				} catch (Exception e) {
					// keep the default value
				}
			}
			
			String[] localeParts = localeCode.split("\\-");
			
			Locale locale = null;
			if (localeParts.length > 0) {
				String languageCode = localeParts[0];
				if (localeParts.length > 1) {
					String countryCode = localeParts[1].toUpperCase(); // normalization
					locale = new Locale(languageCode, countryCode);
				} else {
					locale = new Locale(languageCode);
				}
			}
			
			if (locale != null) {
				list.add(locale); // TODO: use q
			}
		}
		
		return list;
	}
	
	public static Locale getLocaleFromCookie() {
		String cookieValue = getCookieValue("ZaldatoLocale");
		return cookieValue == null ? null : Config.toLocale(cookieValue);
	}
	
	public static void setLocaleCookie(Locale locale) {
		// The value is Locale.toString(), such as en_US; no max age is set here, so the cookie
		// keeps the servlet default.
		String cookieValue = locale.toString();
		getResponse().addCookie(new Cookie("ZaldatoLocale", cookieValue));
	}
	
}
