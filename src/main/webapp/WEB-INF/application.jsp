<%@ page contentType="text/html; charset=UTF-8" import="rs.sol.zaldato.server.server.ApplicationServlet.ApplicationData" %><%
	ApplicationData ad = ApplicationData.read(request);
%><%= ad.doctype != null && ad.doctype.length() > 0 ? ad.doctype : "<!DOCTYPE html>" %>
<html>
<head>
<meta http-equiv="content-type" content="text/html; charset=UTF-8">
<title><%= ad.title != null ? ad.title : ad.name %></title>
<% if (ad.favicon != null) { %><link rel="icon" href="<%= ad.favicon %>">
<% } for (String css : ad.css) { %><link rel="stylesheet" type="text/css" href="<%= css %>">
<% } %><link rel="stylesheet" type="text/css" href="zaldato.css">
<script type="text/javascript">var application = { name: "<%= ad.name %>" };</script>
<script type="text/javascript" src="<%= ad.module %>"></script>
</head>
<body>
<iframe src="javascript:''" id="__gwt_historyFrame" tabIndex="-1" style="position:absolute;width:0;height:0;border:0"></iframe>
<noscript><div>This application needs JavaScript.</div></noscript>
</body>
</html>
